package com.selneren.lib.common.model;

/**
 * Marks the data types that a GetResponseDataCallback receives.
 */
public interface IGetResponseData {

}
