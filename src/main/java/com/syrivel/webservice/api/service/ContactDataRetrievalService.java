package com.syrivel.webservice.api.service;

/**
 * Handed out by WebServiceFactory; its requests belong to the content update (issue 10), which
 * adds the members its callers use.
 */
public interface ContactDataRetrievalService {
}
