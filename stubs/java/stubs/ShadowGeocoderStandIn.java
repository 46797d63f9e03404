// Stand-in for the platform geocoder (android.location.Geocoder) under Robolectric; answers from
// stubs/data/addresses.txt, not from any real geocoding service.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

@Implements(Geocoder.class)
public class ShadowGeocoderStandIn {
    private static List<String[]> rows; // address line, latitude, longitude

    private static synchronized List<String[]> rows() {
        if (rows == null) rows = StandIns.table("/addresses.txt");
        return rows;
    }

    /** The addresses nearest the point, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        double k = Math.cos(Math.toRadians(latitude));
        return addresses(rows().stream().sorted(Comparator.comparingDouble(r -> Math.hypot(
                Double.parseDouble(r[1]) - latitude, (Double.parseDouble(r[2]) - longitude) * k))), maxResults);
    }

    /** The addresses whose line contains the name, in file order; empty when none. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        String name = locationName == null ? "" : locationName.trim();
        return addresses(rows().stream().filter(r -> !name.isEmpty() && r[0].contains(name)), maxResults);
    }

    private static List<Address> addresses(Stream<String[]> found, int maxResults) {
        List<Address> out = new ArrayList<>();
        found.limit(Math.max(maxResults, 0)).forEach(r -> {
            Address a = new Address(Locale.KOREA);
            a.setAddressLine(0, r[0]);
            a.setLatitude(Double.parseDouble(r[1]));
            a.setLongitude(Double.parseDouble(r[2]));
            a.setFeatureName(r[0].substring(r[0].lastIndexOf(' ') + 1));
            out.add(a);
        });
        return out;
    }
}
