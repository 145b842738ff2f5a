// Stand-in for Play services' Api.ApiOptions.NoOptions.
package gmsapi;

public final class ApiOptionsDefaults {
    public static final ApiOptionsDefaults NO_OPTIONS = new ApiOptionsDefaults();

    private ApiOptionsDefaults() {
    }
}
