/*
 * Evaluates arithmetic expressions as doubles, routing the added exp function to Math.exp and
 * every other function to javaluator's defaults.
 */
package test;

import java.util.Iterator;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Parameters;

/**
 * javaluator's DoubleEvaluator with the exp function, which it lacks, added.
 */
public class ExpressionEvaluator extends DoubleEvaluator {
  private static final Function EXP = new Function("exp", 1);
  private static final Parameters PARAMS = DoubleEvaluator.getDefaultParameters();
  static {
    PARAMS.add(EXP);
  }

  public ExpressionEvaluator() {
    super(PARAMS);
  }

  @Override
  protected Double evaluate(Function function, Iterator<Double> arguments, Object evaluationContext) {
    // The Function instance registered in PARAMS is matched by identity.
    if (function == EXP) {
      return Math.exp(arguments.next());
    }
    return super.evaluate(function, arguments, evaluationContext);
  }
}
