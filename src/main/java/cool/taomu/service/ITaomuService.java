/*
 * Contract for a service that is started with a Guice injector and later stopped.
 */
package cool.taomu.service;

import com.google.inject.Injector;

@SuppressWarnings("all")
public interface ITaomuService {
  void start(final Injector injector);

  void stop();
}
