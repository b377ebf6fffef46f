/*
 * Declares a MergeTextPanel subtype whose main method does nothing.
 */
package ValteMex;

public class ExtraDialog extends MergeTextPanel {

  public static void main(String[] args) {

  }
}
