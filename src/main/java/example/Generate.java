/*
 * Declares a public class whose body is empty, adding no members of its own.
 */
package example;

public class Generate
{
	
}
