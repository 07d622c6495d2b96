package calc;

/**
 * Constants of gamma-transition rates: lambda(XL) [1/s] = c * E[MeV]^(2L+1) * B(XL), with B(EL) in
 * e2 fm^2L and B(ML) in muN2 fm^(2L-2), and the Weisskopf units over A^(2L/3) (EL) or A^((2L-2)/3)
 * (ML).
 */
public class BXLBase {
  static final double E2 = 1.43996;       // e2 in MeV fm
  static final double HBARC = 197.327;    // MeV fm
  static final double HBAR = 6.58212e-22; // MeV s
  static final double MPC2 = 938.272;     // proton mass, MeV

  public double getConstantBESP(int L) {
    double df = 1;
    // Double factorial (2L+1)!!, e.g. L=2: 5*3 = 15.
    for (int i = 2 * L + 1; i > 1; i -= 2) df *= i;
    return 8 * Math.PI * (L + 1) / (L * df * df) * E2 / Math.pow(HBARC, 2 * L + 1) / HBAR;
  }

  public double getConstantBELW(int L) {
    return Math.pow(3.0 / (L + 3), 2) * Math.pow(1.2, 2 * L) / (4 * Math.PI);
  }

  // muN2 = e2 (hbar c / 2 Mp c2)^2
  public double getConstantBMSP(int L) {
    // The magnetic constant is the electric one times that factor.
    return getConstantBESP(L) * Math.pow(HBARC / (2 * MPC2), 2);
  }

  public double getConstantBMLW(int L) {
    return 10 / Math.PI * Math.pow(3.0 / (L + 3), 2) * Math.pow(1.2, 2 * L - 2);
  }
}
