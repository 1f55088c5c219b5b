/*
 * Counts the listeners the acceleration service has registered with a shadow SensorManager that
 * has one accelerometer: fetching and listening add one each, closing removes both, and a snapshot
 * registers one again.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.solsatra.android.useragent.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelerationSensorServiceTest {
    @Test
    public void closingTheServiceStopsTheSensorAndAFetchStartsItAgain() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AccelerationSensorService service = (AccelerationSensorService) AccelerationSensorService.getInstance();
        service.fetchData(3, 0, false, false, false);
        service.startListening(null, 1);
        assertEquals(2, shadowOf(sensors).getListeners().size());
        service.close();
        assertEquals(0, shadowOf(sensors).getListeners().size());
        // Asking for data after close registers a listener again, with no new fetch.
        service.getDataSnapshot(3);
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }
}
