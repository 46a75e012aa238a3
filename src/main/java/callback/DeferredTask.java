/*
 * Captures a TaskService, RecordBean, Holder, ContentModel and ThreadExecutor, and passes them all
 * to the static TaskService.run only when a() is called, returning its result. Nothing runs at
 * construction time.
 */
package callback;

import ak.a_2;

import app.model2.ContentModel;

import gl.ThreadExecutor;

import data.RecordBean;

class DeferredTask implements a_2 {
    private final TaskService service;
    private final RecordBean client;
    private final Holder holder;
    private final ContentModel session;
    private final ThreadExecutor executor;

    public DeferredTask(TaskService service, RecordBean client, Holder holder, ContentModel session, ThreadExecutor executor) {
        this.service = service;
        this.client = client;
        this.holder = holder;
        this.session = session;
        this.executor = executor;
    }

    @Override
    public Object a() {
        return TaskService.run(service, client, holder, session, executor);
    }
}
