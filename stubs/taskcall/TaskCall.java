// Stand-in for Play services' TaskApiCall: what runs a call, the features it needs, its key.
package taskcall;

import gmsfeatures.Feature;

public final class TaskCall {
    public final CallRunner runner;
    public final Feature[] features;
    public final int methodKey;

    TaskCall(CallRunner runner, Feature[] features, int methodKey) {
        this.runner = runner;
        this.features = features;
        this.methodKey = methodKey;
    }
}
