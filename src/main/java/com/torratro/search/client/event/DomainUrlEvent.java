/*
 * An empty event object whose arrival alone signals subscribers; it carries no data.
 */
package com.torratro.search.client.event;

public class DomainUrlEvent {

    public DomainUrlEvent(){
    }
}
