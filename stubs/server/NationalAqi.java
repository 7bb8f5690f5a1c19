package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the server replacement of the agency's REST back end (which is not here): AQI
 * sub-indices from concentrations by India's National Air Quality Index breakpoints, and the
 * colour of each AQI category.
 */
final class NationalAqi {

    /** Sub-index at each breakpoint: Good, Satisfactory, Moderate, Poor, Very Poor, Severe. */
    private static final int[] INDEX = {0, 50, 100, 200, 300, 400};
    /** Concentration at each breakpoint (µg/m³; CO in mg/m³), per parameter. */
    private static final Map<String, double[]> BREAKPOINTS = new HashMap<>();

    static {
        BREAKPOINTS.put("PM10", new double[]{0, 50, 100, 250, 350, 430});
        BREAKPOINTS.put("PM2.5", new double[]{0, 30, 60, 90, 120, 250});
        BREAKPOINTS.put("NO2", new double[]{0, 40, 80, 180, 280, 400});
        BREAKPOINTS.put("O3", new double[]{0, 50, 100, 168, 208, 748});
        BREAKPOINTS.put("CO", new double[]{0, 1, 2, 10, 17, 34});
        BREAKPOINTS.put("SO2", new double[]{0, 40, 80, 380, 800, 1600});
        BREAKPOINTS.put("NH3", new double[]{0, 200, 400, 800, 1200, 1800});
        BREAKPOINTS.put("Pb", new double[]{0, 0.5, 1, 2, 3, 3.5});
    }

    private NationalAqi() {
    }

    /** Whether a sub-index can be computed for the parameter. */
    static boolean known(String parameter) {
        return BREAKPOINTS.containsKey(parameter);
    }

    /**
     * The sub-index of a concentration, linear between breakpoints. Above the Severe breakpoint
     * the Very Poor band's slope goes on, up to 500.
     */
    static int subIndex(String parameter, double concentration) {
        double[] b = BREAKPOINTS.get(parameter);
        int k = 0;
        while (k < b.length - 2 && concentration > b[k + 1]) {
            k++;
        }
        double index = INDEX[k] + (concentration - b[k]) * (INDEX[k + 1] - INDEX[k]) / (b[k + 1] - b[k]);
        return (int) Math.round(Math.max(0, Math.min(500, index)));
    }

    /** The colour of the category the AQI falls in. */
    static String color(int aqi) {
        if (aqi <= 50) return "#00B050";
        if (aqi <= 100) return "#92D050";
        if (aqi <= 200) return "#FFFF00";
        if (aqi <= 300) return "#FF9900";
        if (aqi <= 400) return "#FF0000";
        return "#C00000";
    }
}
