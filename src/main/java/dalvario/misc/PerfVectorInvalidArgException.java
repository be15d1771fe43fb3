/*
 * Unchecked exception thrown for a PerfVector key not in use.
 */
package dalvario.misc;

public class PerfVectorInvalidArgException
	extends RuntimeException
{
}
