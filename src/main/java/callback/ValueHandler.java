/*
 * Binds a Source, Helper, Request and Holder at construction; each call to i casts its argument to
 * ModelParams and forwards everything to the static Helper.load, returning its result.
 */
package callback;

import ak.l_2;

import app.model2.Request;

import im.ModelParams;

import data.Source;

class ValueHandler implements l_2 {
    private final Source source;
    private final Helper helper;
    private final Request request;
    private final Holder listener;

    public ValueHandler(Source source, Helper helper, Request request, Holder listener) {
        this.source = source;
        this.helper = helper;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public Object i(Object params) {
        return Helper.load(this.source, this.helper, this.request, this.listener, (ModelParams) params);
    }
}
