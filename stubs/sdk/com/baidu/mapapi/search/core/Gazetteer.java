// Part of the Baidu SDK stand-ins (not served by any registry): the place names that the geocoder, POI search and
// location stand-ins resolve, read from a tab-separated file. The file is the system property "baidu.gazetteer"
// if set, else stubs/sdk/gazetteer.tsv under the working directory (the project root when Maven runs the tests).
// Columns: name, province, city, district, street, cityCode, latitude, longitude; '#' starts a comment line.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Gazetteer {

    public static final class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String cityCode;
        public final LatLng location;

        Place(String[] cols) {
            name = cols[0];
            province = cols[1];
            city = cols[2];
            district = emptyToNull(cols[3]);
            street = emptyToNull(cols[4]);
            cityCode = cols[5];
            location = new LatLng(Double.parseDouble(cols[6]), Double.parseDouble(cols[7]));
        }

        /** Province (when it is not the city itself), city, district and street, run together. */
        public String address() {
            StringBuilder sb = new StringBuilder();
            if (!province.equals(city)) {
                sb.append(province);
            }
            sb.append(city);
            if (district != null) {
                sb.append(district);
            }
            if (street != null) {
                sb.append(street);
            }
            return sb.toString();
        }
    }

    private static List<Place> places;

    private Gazetteer() {
    }

    private static String emptyToNull(String s) {
        return s.isEmpty() ? null : s;
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            String path = System.getProperty("baidu.gazetteer", "stubs/sdk/gazetteer.tsv");
            List<Place> list = new ArrayList<Place>();
            try {
                for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    list.add(new Place(line.split("\t", -1)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("gazetteer " + path, e);
            }
            places = list;
        }
        return places;
    }

    /** "北京市" and "北京" name the same city. */
    private static String stripCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private static boolean inCity(Place place, String city) {
        return stripCity(place.city).equals(stripCity(city));
    }

    /** The place of that name (in that city, when one is given), or null. */
    public static Place find(String name, String city) {
        if (name == null) {
            return null;
        }
        for (Place place : places()) {
            if (stripCity(place.name).equals(stripCity(name)) && (city == null || city.isEmpty() || inCity(place, city))) {
                return place;
            }
        }
        return null;
    }

    /** The places of the city whose name holds the keyword, in file order. */
    public static List<Place> search(String city, String keyword) {
        List<Place> found = new ArrayList<Place>();
        if (city == null || keyword == null) {
            return found;
        }
        for (Place place : places()) {
            if (inCity(place, city) && place.name.contains(keyword)) {
                found.add(place);
            }
        }
        return found;
    }

    /** The place nearest to the point if it lies within maxMetres of it, else null. */
    public static Place nearest(LatLng point, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place place : places()) {
            double d = DistanceUtil.getDistance(point, place.location);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }
}
