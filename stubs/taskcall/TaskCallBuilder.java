// Stand-in for Play services' TaskApiCall.Builder.
package taskcall;

import gmsfeatures.Feature;

public final class TaskCallBuilder {
    /**
     * Play services sets these via run, setFeatures, setMethodKey.
     */
    public CallRunner runner;
    public Feature[] features;
    public int methodKey;

    public static TaskCallBuilder create() {
        return new TaskCallBuilder();
    }

    public TaskCall build() {
        if (runner == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return new TaskCall(runner, features, methodKey);
    }
}
