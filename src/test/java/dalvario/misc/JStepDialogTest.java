package dalvario.misc;

import org.junit.Test;

public class JStepDialogTest {
	/** A worker done at once, as a patch check with nothing to patch: each show returns. */
	@Test(timeout = 20000)
	public void showReturnsWhenTheWorkerEndsAtOnce() {
		for (int t = 0; t < 10; t++) {
			final JStepDialog[] dialog = new JStepDialog[1];
			// The worker closes the dialog at once; show must still return, and the timeout turns
			// a hang into a failure.
			dialog[0] = new JStepDialog(null, "Patching", new Object[] { "Finished!" }, new Runnable() {
				public void run() {
					dialog[0].closeThreadSafe();
				}
			});
			dialog[0].show();
		}
	}
}
