/*
 * Checks WeatherCityDao against the bundled database. Before DatabaseInitializer copies it to the
 * "sqllite" database path, a lookup returns null. After the copy, the pinyin, id and province
 * queries return the expected rows, and unknown input gives an empty list.
 */
package city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.miredor.weather.entities.DatabaseInitializer;
import com.miredor.weather.entities.WeatherDetail;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WeatherCityDao dao = new WeatherCityDao();

    @Test
    public void bundledDatabaseIsCopiedThenSearched() {
        // Null here, unlike the empty lists at the end, is what marks the database as not yet
        // present rather than a city as absent.
        assertNull("nothing to open before the copy", dao.findCityById(context, "2"));
        DatabaseInitializer.copyDatabaseIfMissing(context);
        assertTrue(context.getDatabasePath("sqllite").exists());

        List<WeatherDetail> byPinyin = dao.findCitiesByPinyin(context, "xiamen");
        assertEquals(1, byPinyin.size());
        assertEquals("厦门", byPinyin.get(0).getDayWeather());
        assertEquals("1665", byPinyin.get(0).getDayTime());
        assertEquals("福建", byPinyin.get(0).getNightWeather());

        List<WeatherDetail> byId = dao.findCityById(context, "2");
        assertEquals("北京", byId.get(0).getDayWeather());
        assertEquals("101010100", byId.get(0).getAirQuality());

        // The trailing empty string leaves the district out, so the match is on province and city
        // alone; the last assertion passes 南山 instead and gets nothing.
        List<WeatherDetail> inProvince = dao.findCitiesByProvinceAndName(context, "广东", "深圳", "");
        assertEquals(1, inProvince.size());
        assertEquals("892", inProvince.get(0).getDayTime());
        assertEquals(5, dao.findCitiesByProvince(context, "广东").size());

        assertTrue(dao.findCitiesByPinyin(context, "atlantis").isEmpty());
        assertTrue(dao.findCityById(context, "999999").isEmpty());
        // a district that the database lacks finds nothing, with no fallback to the city
        assertTrue(dao.findCitiesByProvinceAndName(context, "广东", "深圳", "南山").isEmpty());
    }
}
