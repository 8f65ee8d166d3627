package com.fenleza;

import au.id.jericho.lib.html.Element;
import au.id.jericho.lib.html.Source;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;

/** @goal check */
public class MaveniumMojo extends AbstractMojo {
    /**
     * The Selenium HTML results file.
     * @parameter property="testResultsFile"
     * @required
     */
    private File testResultsFile;

    public void execute() throws MojoExecutionException {
        // does the results file exist?
        if (!testResultsFile.exists()) {
            throw new MojoExecutionException("Results test file could not be found! (I looked for it at " + testResultsFile.getAbsoluteFile());
        }
        getLog().info("Selenium Tests results file found at " + testResultsFile.getAbsolutePath());

        Source testSource = null;
        try {
            FileInputStream testStream = new FileInputStream(testResultsFile);
            try {
                testSource = new Source(testStream);
            } finally {
                // released even when the read fails
                testStream.close();
            }
        } catch (FileNotFoundException e) {
            throw new MojoExecutionException("Tests results file could not be found!", e);
        } catch (IOException e) {
            throw new MojoExecutionException("Could not access tests results file properly!", e);
        }

        //default result failed state
        boolean bTestPassed = false;
        // the cell following the "result:" label holds the overall outcome
        List tdElements = testSource.findAllElements("td");
        for (Iterator i = tdElements.iterator(); i.hasNext();) {
            Element tdElement = (Element) i.next();
            String tdContent = tdElement.getContent().toString();
            // Only the exact text matches in any letter case; surrounding whitespace or markup in
            // the cell prevents a match.
            if (tdContent.toLowerCase().equals("result:") && i.hasNext()) {
                // The label's own cell is consumed and the next td is taken as the outcome; a
                // "result:" in the last td has none, so the test stays failed.
                Element testResultElement = (Element) i.next();
                String result = testResultElement.getContent().toString();
                if (result.toLowerCase().equals("passed")) {
                    bTestPassed = true;
                }
                // Only the first "result:" label is read.
                break;
            }
        }
        // A missing label or any value other than "passed" fails the build.
        if (!bTestPassed) {
            throw new MojoExecutionException("Tests FAILED :(");
        }

        getLog().info("Tests PASSED :)");
    }
}
