package speccheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Grades a spec checker: runs its JUnit 4 tests, each worth the points of its SpecCheckTest, and
 * packs the student's files for submission.
 */
public class SpecCheck {
	/**
	 * Runs the checker's tests in ascending order and returns a line for each with the points it
	 * earned and, where it failed, why; the last line gives the total.
	 */
	public static String grade(Class<?> checker) {
		// Each test in the order it ran, with its failure or null. A failure of the class itself
		// (initializationError) comes as a test of its own.
		final Map<Description, Failure> results = new LinkedHashMap<Description, Failure>();
		JUnitCore core = new JUnitCore();
		core.addListener(new RunListener() {
			public void testStarted(Description test) {
				results.put(test, null);
			}

			public void testFailure(Failure failure) {
				results.put(failure.getDescription(), failure);
			}
		});
		core.run(Request.aClass(checker).sortWith(Comparator.comparingInt(SpecCheck::order)));
		String report = "";
		int earned = 0;
		int possible = 0;
		for (Map.Entry<Description, Failure> result : results.entrySet()) {
			Failure failure = result.getValue();
			int points = points(result.getKey());
			int got = failure == null ? points : 0;
			earned += got;
			possible += points;
			report += result.getKey().getMethodName() + ": " + got + " out of " + points + " points";
			if (failure != null) {
				String message = failure.getMessage();
				report += ": " + (message != null ? message : failure.getException().getClass().getName());
			}
			report += "\n";
		}
		return report + "Total: " + earned + " out of " + possible + " points";
	}

	/**
	 * Grades the checker, then writes zipName.zip in the working directory holding each file,
	 * read from there and stored under the path as given, and shows both in a dialog. Where a
	 * file is missing, the dialog names it and no zip is written.
	 */
	public static void testAndZip(Class<?> checker, String zipName, String packageName, String... files) {
		String message = grade(checker) + "\n\n";
		List<String> missing = new ArrayList<String>();
		for (String file : files) {
			if (!new File(file).isFile()) {
				missing.add(file);
			}
		}
		if (!missing.isEmpty()) {
			message += "Missing: " + String.join(", ", missing) + ". No zip was written.";
		} else {
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipName + ".zip"))) {
				for (String file : files) {
					zip.putNextEntry(new ZipEntry(file));
					zip.write(Files.readAllBytes(new File(file).toPath()));
				}
				message += "Wrote " + zipName + ".zip holding " + String.join(", ", files) + ".";
			} catch (IOException e) {
				message += "The zip could not be written: " + e;
			}
		}
		// Once the dialog is closed no window is left, so the program ends.
		JOptionPane.showMessageDialog(null, message, "Results for " + packageName, JOptionPane.INFORMATION_MESSAGE);
	}

	private static int points(Description test) {
		SpecCheckTest spec = test.getAnnotation(SpecCheckTest.class);
		return spec == null ? 0 : spec.nPoints();
	}

	private static int order(Description test) {
		SpecCheckTest spec = test.getAnnotation(SpecCheckTest.class);
		return spec == null ? 0 : spec.order();
	}
}
