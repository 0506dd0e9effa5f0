package com.pelvolia.pelvolia.models;

/**
 * Nothing in the app reads the update entry of a meta answer yet.
 */
public class MetaUpdateResponseModel {
}
