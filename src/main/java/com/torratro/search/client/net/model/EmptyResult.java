/*
 * Declares a model type that carries no fields and no behaviour.
 */
package com.torratro.search.client.net.model;

public class EmptyResult {
}
