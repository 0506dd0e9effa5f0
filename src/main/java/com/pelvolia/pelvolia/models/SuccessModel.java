package com.pelvolia.pelvolia.models;

/**
 * The app only counts the entries of a success list; it reads nothing from them.
 */
public class SuccessModel {
}
