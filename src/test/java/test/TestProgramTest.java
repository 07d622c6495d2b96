/*
 * Captures what test.Test's main prints, by redirecting System.out, and checks it for a header for
 * each order L from 1 to 7 and for the L=2 constants. It also evaluates expressions with
 * ExpressionEvaluator, with and without variables.
 */
package test;

import static org.junit.Assert.*;

import com.fathzer.soft.javaluator.StaticVariableSet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestProgramTest {

  @Test
  public void mainPrintsTheConstantsForEachOrder() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes));
    try {
      test.Test.main(new String[0]);
    } finally {
      // Restored in finally, so a main that throws does not leave later tests printing into the
      // buffer.
      System.setOut(out);
    }
    String s = bytes.toString();
    for (int L = 1; L <= 7; L++) assertTrue(s, s.contains("L=" + L + "\n"));
    assertTrue(s, s.matches("(?s).*L=2\\s+constant BE\\(sp\\)= 1\\.22\\d*E9 BE\\(Wu\\)=0\\.0594.*"));
  }

  @Test
  public void evaluatesTest5sExpressions() {
    double x = new ExpressionEvaluator().evaluate("(2^3-1)*sin(pi/4)/ln(pi^2)*exp(2.0)");
    assertEquals(7 * Math.sin(Math.PI / 4) / Math.log(Math.PI * Math.PI) * Math.exp(2), x, 1e-12);
    StaticVariableSet<Double> variables = new StaticVariableSet<Double>();
    variables.set("eg", 2.0);
    variables.set("t", 3.0);
    // With eg=2 and t=3 the expression is 1/(32*3) = 1/96.
    assertEquals(1.0 / 96, new ExpressionEvaluator().evaluate("1.0/(eg^5*t)", variables), 1e-15);
  }
}
