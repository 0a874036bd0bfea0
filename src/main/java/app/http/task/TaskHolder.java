/*
 * Groups what one request run needs: the OkHttpClient, the request, a fresh RequestTask for
 * cancellation, and a dispatcher and client. The dispatcher and client stay null until their
 * setters are called. The type bound limits requests to Enableable subclasses.
 */
package app.http.task;

import okhttp3.OkHttpClient;

import app.http.client.Client;
import app.http.client.Dispatcher;
import app.http.request.Enableable;

public class TaskHolder<T extends Enableable> {
    public RequestTask state = new RequestTask();
    public OkHttpClient config;
    public T request;
    public Dispatcher dispatcher;
    /**
     * Held as a raw Client with no type argument, unlike the typed responder in HttpRequest.
     */
    public Client client;

    public TaskHolder(OkHttpClient config, T request) {
        this.config = config;
        this.request = request;
    }

    public RequestTask getState() {
        return state;
    }

    public OkHttpClient getConfig() {
        return config;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public Client getClient() {
        return client;
    }

    public T getRequest() {
        return request;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setClient(Client client) {
        this.client = client;
    }

}
