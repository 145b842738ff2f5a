// Stand-in for Play services' Api descriptor (a host that can't be had here): it names an API.
package gmsapi;

public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
