/*
 * Grades a lab2.Atom implementation with JUnit. With any command-line argument, main prints a text
 * grade from SpecCheck; with none, it schedules SpecCheck's test-and-archive step on the Swing
 * event thread. Before each test, setup rebuilds two Atom instances in the fields a and a2, so
 * each test starts from fresh state however earlier tests decayed them. Behavior tests compare
 * getter results with fixed numbers before and after decay calls. Reflection tests check that the
 * class, its constructor and its three methods exist with exact public modifiers and return types,
 * and reject extra public members, using getModifierDiff and getTypesList to word the failure
 * messages.
 */
package example;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import lab2.Atom;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import speccheck.SpecCheck;
import speccheck.SpecCheckTest;

@SuppressWarnings(
{ "unused", "serial" })
public class SpecChecker {
	public static void main(String[] args) {
		// Only the argument count matters: any argument at all, whatever its value, selects the
		// console grade instead of the GUI path.
		boolean testOnly = args.length > 0;
		if (testOnly) {
			System.out.println(SpecCheck.grade(SpecChecker.class));
		} else {
			// The work is posted with invokeLater so it runs on the Swing event dispatch thread;
			// SpecCheck receives the archive name, the package and the source path to include.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SpecCheck.testAndZip(SpecChecker.class, "SUBMIT_THIS_lab2",
						"lab2", "src/lab2/Atom.java");
				}
			});
		}
	}
	
	// JUnit runs this before every test method, so decays done in one test never carry over into
	// another.
	@Before
	public void setup() {
		a = new Atom(3, 4, 5);
		a2 = new Atom(10, 15, 9);
	}

	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testInit() {
		// The expected numbers across these tests fit mass = first + second argument and charge =
		// first - third, e.g. 3 + 4 = 7 and 3 - 5 = -2.
		String msg = "for Atom(3, 4, 5), getAtomicMass() should return 7";
		Assert.assertEquals(msg, 7, a.getAtomicMass());
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testInit2() {
		String msg = "for Atom(3, 4, 5), getAtomicCharge() should return -2";
		Assert.assertEquals(msg, -2, a.getAtomicCharge());
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testInit3() {
		String msg = "for Atom(10, 15, 9), getAtomicMass() should return 25";
		Assert.assertEquals(msg, 25, a2.getAtomicMass());
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testInit4() {
		String msg = "for Atom(10, 15, 9), getAtomicCharge() should return 1";
		Assert.assertEquals(msg, 1, a2.getAtomicCharge());		
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testDecay() {
		String msg = "for Atom(3, 4, 5), after decay() getAtomicMass() should return 3";
		// Each decay is expected to lower mass by 4 and charge by 2, e.g. mass 7 - 4 = 3 and
		// charge -2 - 2 = -4.
		a.decay();
		Assert.assertEquals(msg, 3, a.getAtomicMass());
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testDecay2() {
		String msg = "for Atom(3, 4, 5), after decay() getAtomicCharge() should return -4";
		a.decay();
		Assert.assertEquals(msg, -4, a.getAtomicCharge());
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testDecay3() {
		String msg = "for Atom(10, 15, 9), after decay() getAtomicMass() should return 21";
		a2.decay();
		Assert.assertEquals(msg, 21, a2.getAtomicMass());
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testDecay4() {
		String msg = "for Atom(10, 15, 9), after decay() getAtomicCharge() should return -1";
		a2.decay();
		Assert.assertEquals(msg, -1, a2.getAtomicCharge());		
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testDecay3a() {
		String msg = "for Atom(10, 15, 9), after decay() twice, getAtomicMass() should return 17";
		// Two decays from 25 give 25 - 4 - 4 = 17, and from charge 1 give 1 - 2 - 2 = -3.
		a2.decay();
		a2.decay();
		Assert.assertEquals(msg, 17, a2.getAtomicMass());
	}
	
	@Test
	@SpecCheckTest(nPoints = 1, order = 15)
	public void testDecay4a() {
		String msg = "for Atom(10, 15, 9), after decay() twice, getAtomicCharge() should return -3";
		a2.decay();
		a2.decay();
		Assert.assertEquals(msg, -3, a2.getAtomicCharge());		
	}

	@Test
	@SpecCheckTest(nPoints = 1, order = 20)
	public void testNonStatic() {
		String msg = "when one Atom is modified, other Atom instances should not be affected";
		// Decaying a2 and then reading a catches per-object state kept in static fields, since a's
		// mass would then move away from 7.
		a2.decay();
		Assert.assertEquals(msg, 7, a.getAtomicMass());
	}
	
	//END EXAMPLE TEST SPECCHECKER	
	//BEGIN BOILERPLATE TEST SPECCHECKER
	
	public static String getModifierDiff(int expected, int actual) {
		String msg = "";
		// Each check fires only when a flag differs, and the wording depends on the actual flags,
		// e.g. expected PUBLIC with actual PUBLIC|FINAL yields "It should not be final. "
		if (Modifier.isStatic(expected) != Modifier.isStatic(actual)) {
			msg += "It should " + (Modifier.isStatic(actual) ? "not " : "") + "be static. ";
		}
		if (Modifier.isPublic(expected) != Modifier.isPublic(actual)) {
			msg += "It should " + (Modifier.isPublic(actual) ? "not " : "") + "be public. ";
		}
		if (Modifier.isProtected(expected) != Modifier.isProtected(actual)) {
			msg += "It should " + (Modifier.isProtected(actual) ? "not " : "") + "be protected. ";
		}
		if (Modifier.isPrivate(expected) != Modifier.isPrivate(actual)) {
			msg += "It should " + (Modifier.isPrivate(actual) ? "not " : "") + "be private. ";
		}
		if (Modifier.isFinal(expected) != Modifier.isFinal(actual)) {
			msg += "It should " + (Modifier.isFinal(actual) ? "not " : "") + "be final. ";
		}
		// Abstract is only compared when the interface flags agree, since interfaces carry the
		// abstract flag as well and would otherwise get a second message.
		if (Modifier.isInterface(expected) != Modifier.isInterface(actual)) {
			msg += "It should " + (Modifier.isInterface(actual) ? "not " : "") + "be interface. ";
		} else if (Modifier.isAbstract(expected) != Modifier.isAbstract(actual)) {
			msg += "It should " + (Modifier.isAbstract(actual) ? "not " : "") + "be abstract. ";
		}
		return msg;
	}
	
	// Joins canonical names as "A.class, B.class"; an empty array gives the empty string, and
	// callers pass the result through replaceAll before showing it.
	private static String getTypesList(Class<?>[] types) {
		String list = "";
		if (types.length > 0) {
			list += types[0].getCanonicalName() + ".class";
			for (int i = 1; i < types.length; i++) list += ", " + types[i].getCanonicalName() + ".class";
		} else {
			return list;
		}
		return list;
	}
	
	// Reassigned by setup before each test; tests that call decay change these instances only for
	// the duration of that test.
	private Atom a;
	private Atom a2;
	// BEGIN TEST CLASSES
	
	@Test
	@SpecCheckTest(nPoints = 2, order = 0)
	public void testForClasses() throws Exception {
		
		try {
			// Only loading by fully qualified name is checked here; the shape of the class is
			// checked in testLab2Atom.
			Class.forName("lab2.Atom");
		} catch (ClassNotFoundException e) {
			Assert.fail("A class by the name of " + "lab2.Atom could not be found. Check case, spelling, " +
			"and that you created your class in the right package.");
		}
	}
	
	// END FOR CLASSES
	// BEGIN CLASS lab2.Atom
	
	@SuppressWarnings("rawtypes")
	@Test
	@SpecCheckTest(nPoints = 2, order = 10)
	public void testLab2Atom() throws Exception {

		// A missing class makes Assert.fail throw an AssertionError, which ends the test before
		// realClass could be used while null.
		Class realClass = null;
		try {
			realClass = Class.forName("lab2.Atom");
			// Equality demands exactly public, so a public final or public abstract class fails.
			Assert.assertTrue("The modifiers for class lab2.Atom are not correct. "
			+ getModifierDiff(Modifier.PUBLIC, realClass.getModifiers()), Modifier.PUBLIC == realClass.getModifiers());
		} catch (ClassNotFoundException e) {
			Assert.fail("A class by the name of " + "lab2.Atom could not be found. Check case, spelling, " +
			"and that you created your class in the right package.");
		}

		// every declared field must be private or protected
		LinkedList<Field> implFields = new LinkedList<Field>();
		for (Field implField : (Class.forName("lab2.Atom").getDeclaredFields())) {
			implFields.add(implField);
		}
	
		
		for (Field field : implFields) {
			// Static and instance fields are held to the same rule; only the failure message
			// differs between them.
			if (Modifier.isStatic(field.getModifiers())) {
				Assert.assertTrue(String.format("Field lab2.Atom.%1$s is not in the specification. "
				+ "Any static fields you add should be private.", field.getName()), Modifier.isPrivate(field
				.getModifiers())
				|| Modifier.isProtected(field.getModifiers()));
			} else {
				Assert.assertTrue("Instance variables must be private (or possibly protected). " +
				"lab2.Atom." + field.getName() + " is not. The only public variables should be " +
				"specified constants, which must be static and final.", Modifier.isPrivate(field.getModifiers())
				|| Modifier.isProtected(field.getModifiers()));
			}
		}
		Constructor realConstructor;
		
		List realExceptions;
		List implExceptions;
		List illegalExceptions;
		realConstructor = null;
		try {
			// The exact parameter list int, int, int is required; a failed lookup throws out of
			// the test through Assert.fail, so realConstructor is never null by the modifier
			// check.
			realConstructor = Class.forName("lab2.Atom").getDeclaredConstructor(int.class, int.class, int.class);
		} catch (NoSuchMethodException e) {
			Assert.fail("You need a constructor in class lab2.Atom taking 3 arguments, having types int, int, int.");
		}
		Assert.assertTrue("The modifiers for constructor lab2.Atom(int, int, int) are not correct. "
		+ getModifierDiff(Modifier.PUBLIC, realConstructor.getModifiers()), Modifier.PUBLIC == realConstructor.getModifiers());

		realExceptions = Arrays.asList(realConstructor.getExceptionTypes());
		
		// The list of exceptions to forbid is empty, so the loop that follows asserts nothing for
		// this constructor; the same holds for each method below.
		implExceptions = Arrays.asList(new Class[] {});
		
		illegalExceptions = realExceptions;
		for (Object impl : implExceptions) {
			Assert.assertFalse("The specification requires constructor lab2.Atom(int, int, int)"
			+ " to handle and not throw " + ((Class) impl).getName() + ".", illegalExceptions.contains(impl));
		}

		// any public constructor with parameters besides the specified one is rejected
		LinkedList<Constructor<?>> implConstructors = new LinkedList<Constructor<?>>();
		for (Constructor<?> implConstructor : Class.forName("lab2.Atom").getDeclaredConstructors()) {
			implConstructors.add(implConstructor);
		}
		try {
			Constructor constructor = Class.forName("lab2.Atom").getDeclaredConstructor(int.class, int.class, int.class);
			// Removal relies on Constructor equality, so only the specified constructor leaves the
			// list; the catch is empty because a missing one already failed above.
			implConstructors.remove(constructor);
		} catch (NoSuchMethodException e) {
		}
		for (Constructor<?> constructor : implConstructors) {
			// A public no-argument constructor is tolerated; any other public constructor with
			// parameters fails, while non-public ones pass.
			if (Modifier.isPublic(constructor.getModifiers()) && constructor.getParameterTypes().length != 0) {
				Assert.fail(String.format("Constructor %1$s(%2$s) is not in the specification. "
				+ "Any constructors you add should be private (or possibly protected).", constructor.getName(),
				getTypesList(constructor.getParameterTypes()).replaceAll(".class", "")));
			}
		}
		Method realMethod;
		
		realMethod = null;
		try {
			realMethod = Class.forName("lab2.Atom").getDeclaredMethod("getAtomicMass");
		} catch (NoSuchMethodException e) {
			Assert.fail("You need a getAtomicMass method in class lab2.Atom taking 0 arguments.");
		}
		// The return type must be exactly int; a wider type such as long or Integer fails this
		// check.
		Assert.assertEquals("Your method getAtomicMass() in class lab2.Atom has the wrong return type.", int.class, realMethod.getReturnType());
		Assert.assertTrue("The modifiers for method getAtomicMass() in class lab2.Atom are not correct. "
		+ getModifierDiff(Modifier.PUBLIC, realMethod.getModifiers()), Modifier.PUBLIC == realMethod.getModifiers());

		realExceptions = Arrays.asList(realMethod.getExceptionTypes());
		
		implExceptions = Arrays.asList(new Class[] {});
		
		illegalExceptions = realExceptions;
		for (Object impl : implExceptions) {
			Assert.assertFalse("The specification requires method getAtomicMass() in class lab2.Atom"
			+ " to handle and not throw " + ((Class) impl).getName() + ".", illegalExceptions.contains(impl));
		}
		realMethod = null;
		try {
			realMethod = Class.forName("lab2.Atom").getDeclaredMethod("getAtomicCharge");
		} catch (NoSuchMethodException e) {
			Assert.fail("You need a getAtomicCharge method in class lab2.Atom taking 0 arguments.");
		}
		Assert.assertEquals("Your method getAtomicCharge() in class lab2.Atom has the wrong return type.", int.class, realMethod.getReturnType());
		Assert.assertTrue("The modifiers for method getAtomicCharge() in class lab2.Atom are not correct. "
		+ getModifierDiff(Modifier.PUBLIC, realMethod.getModifiers()), Modifier.PUBLIC == realMethod.getModifiers());

		realExceptions = Arrays.asList(realMethod.getExceptionTypes());
		
		implExceptions = Arrays.asList(new Class[] {});
		
		illegalExceptions = realExceptions;
		for (Object impl : implExceptions) {
			Assert.assertFalse("The specification requires method getAtomicCharge() in class lab2.Atom"
			+ " to handle and not throw " + ((Class) impl).getName() + ".", illegalExceptions.contains(impl));
		}
		realMethod = null;
		try {
			realMethod = Class.forName("lab2.Atom").getDeclaredMethod("decay");
		} catch (NoSuchMethodException e) {
			Assert.fail("You need a decay method in class lab2.Atom taking 0 arguments.");
		}
		// decay must declare void, so returning a value from it fails even when the behavior tests
		// pass.
		Assert.assertEquals("Your method decay() in class lab2.Atom has the wrong return type.", void.class, realMethod.getReturnType());
		Assert.assertTrue("The modifiers for method decay() in class lab2.Atom are not correct. "
		+ getModifierDiff(Modifier.PUBLIC, realMethod.getModifiers()), Modifier.PUBLIC == realMethod.getModifiers());

		realExceptions = Arrays.asList(realMethod.getExceptionTypes());
		
		implExceptions = Arrays.asList(new Class[] {});
		
		illegalExceptions = realExceptions;
		for (Object impl : implExceptions) {
			Assert.assertFalse("The specification requires method decay() in class lab2.Atom"
			+ " to handle and not throw " + ((Class) impl).getName() + ".", illegalExceptions.contains(impl));
		}

		// any non-private, non-protected method besides the specified ones (and main) is rejected
		LinkedList<Method> implMethods = new LinkedList<Method>();
		for (Method implMethod : Class.forName("lab2.Atom").getDeclaredMethods()) {
			implMethods.add(implMethod);
		}
		try {
			Method method = Class.forName("lab2.Atom").getDeclaredMethod(
			"getAtomicMass");
			// Each specified method is dropped by equality on name and parameters, leaving only
			// extra methods in the list for the final loop.
			implMethods.remove(method);
		} catch (NoSuchMethodException e) {
		}
		try {
			Method method = Class.forName("lab2.Atom").getDeclaredMethod(
			"getAtomicCharge");
			implMethods.remove(method);
		} catch (NoSuchMethodException e) {
		}
		try {
			Method method = Class.forName("lab2.Atom").getDeclaredMethod(
			"decay");
			implMethods.remove(method);
		} catch (NoSuchMethodException e) {
		}
		for (Method method : implMethods) {
			// Bridge methods generated by the compiler and any method named main are exempt; a
			// package-private extra method still fails, since it is neither private nor protected.
			if (!method.isBridge() && !(Modifier.isPrivate(method.getModifiers())
			|| Modifier.isProtected(method.getModifiers()))&& !method.getName().equals("main")) {
				Assert.fail(String.format("Method lab2.Atom.%1$s(%2$s) is not in the specification. Any methods you add should be private (or possibly protected).", method.getName(), getTypesList(method.getParameterTypes()).replaceAll(".class", "")));
			}
		}
	}

	// END CLASS lab2.Atom

	public void initializationError() {
		// Without a @Test annotation, JUnit does not run this method as a test; when called, it
		// only prints a fixed string.
		System.out.println("foo");
	}
}
