/*
 * Supplier that stores params and a factory and passes both to ContentFactory.build each time
 * create is called, so building waits until requested and nothing is cached here.
 */
package app.model2;

import functions.Supplier;
import params.ModelParams;

class DeferredLoader implements Supplier {
    private final ModelParams params;
    private final ContentFactory factory;

    public DeferredLoader(ModelParams params, ContentFactory factory) {
        this.params = params;
        this.factory = factory;
    }

    @Override
    public Object create() {
        return ContentFactory.build(this.params, this.factory);
    }
}
