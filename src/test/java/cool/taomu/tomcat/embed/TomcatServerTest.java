/*
 * Integration tests run the embedded server on port 8080 and check its responses over HTTP.
 * Methods run in name order, so the first test's child JVM has exited before the second starts a
 * server in-process.
 */
package cool.taomu.tomcat.embed;

import static org.junit.Assert.*;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.name.Names;
import java.io.File;
import java.net.*;
import java.nio.file.*;
import javax.servlet.Servlet;
import javax.servlet.http.*;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@SuppressWarnings("all")
public class TomcatServerTest {
  /**
   * Retries while the connection is refused, 200 ms apart for up to 152 attempts (about 30 s),
   * giving the server time to start.
   */
  private static String get(final String path) throws Exception {
    for (int i = 0;; i++) {
      try {
        final HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        final int code = c.getResponseCode();
        // For example, a missing file gives just "404", while a served page gives "200" followed
        // by its text.
        return code + (code == 200 ? new String(c.getInputStream().readAllBytes()) : "");
      } catch (final ConnectException e) {
        if (i > 150) throw e;
        Thread.sleep(200);
      }
    }
  }

  @Test
  public void test1MainServesWebRootAndStopsCleanly() throws Exception {
    final File log = File.createTempFile("main", ".log");
    // Main runs in a separate JVM with the same classpath, so destroying the process exercises
    // shutdown, and its output is captured in a temp file.
    final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), Main.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
    try {
      assertEquals("200" + Files.readString(Path.of("WebRoot/index.html")), get("/index.html"));
      assertEquals("404", get("/missing.html"));
    } finally {
      p.destroy();
      p.waitFor();
    }
    final String output = Files.readString(log.toPath());
    // Shutdown must not log a LifecycleException, and the whole log becomes the failure message.
    assertFalse(output, output.contains("LifecycleException"));
  }

  @Test
  public void test2BoundServletAnswersItsPath() throws Exception {
    final Injector injector = Guice.createInjector(binder -> binder.bind(Servlet.class).annotatedWith(Names.named("/some/path")).toInstance(new HttpServlet() {
      @Override
      protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws java.io.IOException {
        resp.getWriter().print("hello " + req.getParameter("name"));
      }
    }));
    // The daemon thread keeps the in-process server from holding the JVM open after the test.
    final Thread server = new Thread(() -> new TomcatServer().start(injector));
    server.setDaemon(true);
    server.start();
    // "/some/path" matches the bound name, so the anonymous servlet answers instead of a static
    // file lookup.
    assertEquals("200hello taomu", get("/some/path?name=taomu"));
  }
}
