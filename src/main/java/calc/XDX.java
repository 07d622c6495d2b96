package calc;

/** A value with upper and lower uncertainties. */
public class XDX {
  public double x, dxu, dxl;

  /**
   * dxu lies above x and dxl below; XDX2SDS forms limits as x+dxu and x-dxl.
   */
  public XDX(double x, double dxu, double dxl) {
    this.x = x;
    this.dxu = dxu;
    this.dxl = dxl;
  }

  public double dxu() { return dxu; }
  public double dxl() { return dxl; }
}
