package shopserver;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * The Robolectric host's geocoder: answers a lookup with the address the host gave the device's place.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
	public static Address here;

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return here == null ? Collections.<Address>emptyList() : Collections.singletonList(here);
	}
}
