/*
 * An immutable sub-agent record, set once in the constructor and read through getters.
 */
package sspp.okapi.util;

/**
 * One sub-agent row: region is the county.
 */
public class SubAgents {
    private final String name, address, country, city, region;
    private final int id;

    public SubAgents(String name, String address, String country, String city, String region, int id) {
        this.name = name;
        this.address = address;
        this.country = country;
        this.city = city;
        this.region = region;
        this.id = id;
    }

    public String getName() { return name; }

    public String getAddress() { return address; }

    public String getCountry() { return country; }

    public String getCity() { return city; }

    public String getRegion() { return region; }

    /**
     * The id is a plain int, so a row without one cannot be told apart from the value 0.
     */
    public int getId() { return id; }
}
