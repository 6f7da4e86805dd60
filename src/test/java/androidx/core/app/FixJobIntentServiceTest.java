/*
 * Checks that FixJobIntentService ends its work loop quietly when the job engine's dequeueWork
 * throws a SecurityException: the service's own dequeueWork then returns null instead of passing
 * the exception on.
 */
package androidx.core.app;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixJobIntentServiceTest {

    /**
     * A service that does nothing with its work is enough to reach the dequeue path.
     */
    static class Work extends FixJobIntentService {
        @Override
        protected void onHandleWork(Intent intent) {
        }
    }

    @Test
    public void securityExceptionWhileDequeueingEndsTheWorkLoop() {
        Work service = new Work();
        // This engine throws on every dequeue, as happens when the job's permission is revoked.
        service.mJobImpl = new JobIntentService.CompatJobEngine() {
            @Override
            public IBinder compatGetBinder() {
                return null;
            }

            @Override
            public JobIntentService.GenericWorkItem dequeueWork() {
                throw new SecurityException("job permission revoked");
            }
        };

        assertNull(service.dequeueWork());
    }
}
