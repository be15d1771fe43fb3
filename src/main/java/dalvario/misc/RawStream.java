/*
 * Printer that passes print and println calls unchanged to the PrintStream given at construction.
 */
package dalvario.misc;

import java.io.PrintStream;

class RawStream implements Printer {
  private PrintStream stream;

  public void println(String s) {
    stream.println(s);
  }

  public void print(String s) {
    stream.print(s);
  }

  RawStream(PrintStream stream) {
    this.stream = stream;
  }
}
