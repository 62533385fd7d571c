/*
 * Entry point that starts TomcatServer with a Guice injector holding no custom bindings.
 */
package cool.taomu.tomcat.embed;

import com.google.inject.Guice;

@SuppressWarnings("all")
public class Main {
  public static void main(final String[] args) {
    new TomcatServer().start(Guice.createInjector());
  }
}
