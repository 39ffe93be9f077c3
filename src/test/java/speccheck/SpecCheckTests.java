/*
 * Checks SpecCheck's grading and zipping. grade runs on the nested Sample and Broken classes,
 * whose expected reports follow from their points and order values. testAndZip runs on the Swing
 * event thread so that closeDialog can poll for its dialog, read the message and dispose of it.
 * Two tests drive example.SpecChecker's main, and one of them captures standard output to read the
 * printed report.
 */
package speccheck;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Test;

import example.SpecChecker;

public class SpecCheckTests {
	// Not run by the build itself (nested classes are left out): graded by the tests below.
	public static class Sample {
		@Test
		@SpecCheckTest(nPoints = 2, order = 3)
		public void passes() {
		}

		@Test
		@SpecCheckTest(nPoints = 3, order = 1)
		public void failsAssertion() {
			Assert.assertEquals("wrong sum", 4, 5);
		}

		@Test
		@SpecCheckTest(nPoints = 5, order = 2)
		public void throwsException() {
			throw new IllegalStateException();
		}
	}

	// JUnit cannot build it: it has no public no-argument constructor.
	public static class Broken {
		public Broken(int unused) {
		}

		@Test
		@SpecCheckTest(nPoints = 1, order = 0)
		public void passes() {
		}
	}

	@Test
	public void textGradeGivesEveryCheckOfOurAtomFullPoints() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output goes to a buffer so the printed report can be read, and the finally block
		// restores System.out even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			SpecChecker.main(new String[] { "grade" });
		} finally {
			System.setOut(stdout);
		}
		String report = out.toString();
		for (Method check : SpecChecker.class.getMethods()) {
			if (check.isAnnotationPresent(Test.class)) {
				SpecCheckTest spec = check.getAnnotation(SpecCheckTest.class);
				// Each annotated check must show its full points; a 5-point check, for example,
				// must print "name: 5 out of".
				Assert.assertTrue(report, report.contains(check.getName() + ": " + spec.nPoints() + " out of "));
			}
		}
		Assert.assertTrue(report, report.trim().endsWith("Total: 15 out of 15 points"));
	}

	@Test
	public void gradeRunsInOrderAndReportsEachFailure() {
		// Order values 1, 2 and 3 put failsAssertion first, not declaration order. Only passes
		// earns points, so the total is 2 of 3+5+2=10. throwsException's exception has no message,
		// so the report shows its class name.
		Assert.assertEquals("failsAssertion: 0 out of 3 points: wrong sum expected:<4> but was:<5>\n"
			+ "throwsException: 0 out of 5 points: java.lang.IllegalStateException\n"
			+ "passes: 2 out of 2 points\n"
			+ "Total: 2 out of 10 points", SpecCheck.grade(Sample.class));
	}

	@Test
	public void gradeReportsAClassThatCannotRun() {
		String report = SpecCheck.grade(Broken.class);
		// Broken cannot be constructed, so JUnit reports a single initializationError, which has
		// no SpecCheckTest annotation and is worth 0 points.
		Assert.assertTrue(report, report.startsWith("initializationError: 0 out of 0 points: "));
		Assert.assertTrue(report, report.endsWith("\nTotal: 0 out of 0 points"));
	}

	@Test
	public void testAndZipWritesTheListedFiles() throws Exception {
		File zip = new File("target/zip-test.zip");
		// Deleting first keeps a zip left by an earlier run from passing the check.
		zip.delete();
		// testAndZip blocks in showMessageDialog until the dialog closes, so it runs on the event
		// thread while this thread waits in closeDialog.
		SwingUtilities.invokeLater(() -> SpecCheck.testAndZip(Sample.class, "target/zip-test", "sample", "pom.xml"));
		String message = closeDialog("sample");
		Assert.assertTrue(message, message.contains("Total: 2 out of 10 points"));
		try (ZipFile read = new ZipFile(zip)) {
			Assert.assertEquals(1, read.size());
			Assert.assertArrayEquals(Files.readAllBytes(Paths.get("pom.xml")),
				read.getInputStream(read.getEntry("pom.xml")).readAllBytes());
		}
	}

	@Test
	public void testAndZipFromSpecCheckerNamesTheMissingFile() throws Exception {
		// Run from the project's root, which holds no src/lab2/Atom.java.
		SpecChecker.main(new String[0]);
		String message = closeDialog("lab2");
		Assert.assertTrue(message, message.contains("Total: 15 out of 15 points"));
		Assert.assertTrue(message, message.contains("Missing: src/lab2/Atom.java"));
		Assert.assertFalse(new File("SUBMIT_THIS_lab2.zip").exists());
	}

	// Waits for the dialog whose title names the package, closes it and returns its message.
	private static String closeDialog(String packageName) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && ((JDialog) window).getTitle().contains(packageName)) {
					// The option pane is the content pane's first component and holds the message
					// string.
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(window::dispose);
					return (String) pane.getMessage();
				}
			}
			// Polling 200 times with 50 ms sleeps waits about 10 seconds before failing.
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog for " + packageName);
	}
}
