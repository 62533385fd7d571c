/*
 * Routes each request by its servlet path: a Servlet bound in the Guice injector under that path
 * as its name handles it, and any other path falls back to Tomcat's DefaultServlet for static
 * content.
 */
package cool.taomu.servlet;

import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import java.io.IOException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.catalina.servlets.DefaultServlet;

@SuppressWarnings("all")
public class TaomuServlet extends DefaultServlet {
  private final Injector injector;

  public TaomuServlet(final Injector injector) {
    this.injector = injector;
  }

  @Override
  protected void service(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
    // Only explicit bindings are looked up, so a path with no named Servlet binding yields null
    // rather than an error.
    final Binding<Servlet> binding = this.injector.getExistingBinding(Key.get(Servlet.class, Names.named(req.getServletPath())));
    if ((binding == null)) {
      super.service(req, resp);
    } else {
      // The provider is asked on each request, so the binding's scope decides whether one instance
      // is reused.
      binding.getProvider().get().service(req, resp);
    }
  }
}
