/*
 * Unchecked exception thrown when a PerfVector has no free slot.
 */
package dalvario.misc;

public class PerfVectorFullException
	extends RuntimeException
{
}
