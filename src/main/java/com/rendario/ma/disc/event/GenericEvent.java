package com.rendario.ma.disc.event;

/**
 * What a job reports on the EventBus; the process id tells the screens which step it is.
 */
public class GenericEvent {

    private final int processId;

    private GenericEvent(int processId) {
        this.processId = processId;
    }

    public int getProcessId() {
        return processId;
    }

    public static class RequestInProgress extends GenericEvent {
        public RequestInProgress(int processId) {
            super(processId);
        }
    }

    public static class RequestSuccess extends GenericEvent {
        private final Response response;

        public RequestSuccess(int processId, Object content) {
            super(processId);
            this.response = new Response(content);
        }

        public Response getResponse() {
            return response;
        }
    }

    public static class RequestFailed extends GenericEvent {
        public RequestFailed(int processId) {
            super(processId);
        }
    }

    /**
     * The job's result: a PageEntity or a DiscResult.
     */
    public static class Response {
        private final Object content;

        private Response(Object content) {
            this.content = content;
        }

        public Object getContent() {
            return content;
        }
    }
}
