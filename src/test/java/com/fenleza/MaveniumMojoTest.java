/*
 * Checks that the Maven goal passes the build only when an HTML results file reports a PASSED
 * result, and otherwise fails it. Each test writes HTML to a temporary file, puts that file into
 * the mojo's testResultsFile field by reflection, and calls execute. A pass is a normal return. A
 * failure is a MojoExecutionException whose message is asserted.
 */
package com.fenleza;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import junit.framework.TestCase;

import org.apache.maven.plugin.MojoExecutionException;

public class MaveniumMojoTest extends TestCase {
    // sets the parameter as Maven does and runs the goal
    private void run(File testResultsFile) throws Exception {
        MaveniumMojo mojo = new MaveniumMojo();
        Field field = MaveniumMojo.class.getDeclaredField("testResultsFile");
        // Allows the write below even though the field is not public.
        field.setAccessible(true);
        field.set(mojo, testResultsFile);
        mojo.execute();
    }

    private void run(String html) throws Exception {
        // Each call makes a fresh file, so cases share no state.
        File file = File.createTempFile("results", ".html");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(html);
        writer.close();
        run(file);
    }

    public void testPassedResultPassesTheBuild() throws Exception {
        run("<table><tr><td>totalTime:</td><td>3</td></tr><tr><td>result:</td><td>PASSED</td></tr></table>");
    }

    public void testAnyOtherResultFailsTheBuild() throws Exception {
        // No case has a result cell reading exactly PASSED. The last case has a result label with
        // no value after it.
        String[] files = {
            "<td>result:</td><td>failed</td>",
            "<td>totalTime:</td><td>passed</td>",
            "<td>Result:</td><td>failed</td><td>result:</td><td>passed</td>",
            "<td>totalTime:</td><td>3</td><td>result:</td>",
        };
        for (int n = 0; n < files.length; n++) {
            try {
                run(files[n]);
                // Runs only if execute returned normally. Its assertion error is not caught by the
                // MojoExecutionException handler.
                fail(files[n]);
            } catch (MojoExecutionException e) {
                assertEquals("Tests FAILED :(", e.getMessage());
            }
        }
    }

    public void testMissingFileFailsTheBuild() throws Exception {
        try {
            run(new File("target/no-such-results.html"));
            fail();
        } catch (MojoExecutionException e) {
            // Only the start of the message is asserted.
            assertTrue(e.getMessage().startsWith("Results test file could not be found!"));
        }
    }
}
