/*
 * Solves a square linear system A·x = B by Gauss-Jordan elimination with full pivoting; solve
 * returns the solution in place of B. Cloning the outer array copies only the row references, so
 * solve also changes the caller's rows of A, while B is a separate copy.
 */
package math;

public class Matrix {
    private double[][] A;
    private double[] B;
    private int length;

    public Matrix(double[][] matrixData, double[] rightValue) {
        this.A = matrixData.clone();
        this.B = rightValue.clone();
        this.length = this.A.length;
    }

    public double[] solve() throws Exception {
        // processed[k] counts the pivots taken in column k; a second pivot in the same column
        // means the matrix is singular.
        double[] processed = new double[this.length];
        double max = 0.0D;
        double factor = 0.0D;
        double temp = 0.0D;

        int maxRow = 0;
        int maxCol = 0;

        for (int i = 0; i < this.length; i++) {
            processed[i] = 0.0D;
        }

        for (int n = 0; n < this.length; n++) {
            max = 0.0D;
            // Searches all rows and columns not yet used for the largest absolute entry; >= lets
            // later ties win. For example, A=[[1,2],[3,4]] picks 4 at (1,1) first.
            for (int row = 0; row < this.length; row++) {
                if (processed[row] != 1.0D) {
                    for (int col = 0; col < this.length; col++) {
                        if (processed[col] == 0.0D) {
                            if (Math.abs(this.A[row][col]) >= max) {
                                max = Math.abs(this.A[row][col]);
                                maxRow = row;
                                maxCol = col;
                            }
                        } else if (processed[col] > 1.0D) {
                            throw new Exception("Error: Singular Matrix1!");
                        }
                    }
                }
            }
            processed[maxCol] += 1.0D;

            // Swapping the pivot row into row maxCol puts the pivot on the diagonal, so B[maxCol]
            // ends up holding unknown maxCol.
            if (maxRow != maxCol) {
                vectorSwap(this.A[maxRow], this.A[maxCol]);

                temp = this.B[maxRow];
                this.B[maxRow] = this.B[maxCol];
                this.B[maxCol] = temp;
            }

            if (this.A[maxCol][maxCol] == 0.0D) {
                throw new Exception("Error: Singular Matrix2!");
            }

            // Scales the pivot row to a leading 1, then removes the pivot column from every other
            // row. With A=[[1,2],[3,4]] and B=[5,6], this gives x0=-4 and x1=4.5.
            factor = 1.0D / this.A[maxCol][maxCol];
            this.B[maxCol] *= factor;
            for (int col = 0; col < this.length; col++) {
                this.A[maxCol][col] *= factor;
            }
            for (int row = 0; row < this.length; row++) {
                if (row != maxCol) {
                    factor = this.A[row][maxCol];
                    this.B[row] -= this.B[maxCol] * factor;
                    for (int col = 0; col < this.length; col++) {
                        this.A[row][col] -= this.A[maxCol][col] * factor;
                    }
                }
            }

        }

        return this.B;
    }

    public void vectorSwap(double[] v1, double[] v2)
    {
        double temp = 0.0D;
        for (int i = 0; i < v1.length; i++) {
            temp = v1[i];
            v1[i] = v2[i];
            v2[i] = temp;
        }
    }

    public void print()
    {
        for (int i = 0; i < this.A.length; i++) {
            for (int j = 0; j < this.A.length; j++) {
                System.out.print(this.A[i][j] + " ");
            }
            System.out.println("   " + this.B[i]);
        }
    }
}
