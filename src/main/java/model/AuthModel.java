package model;

import contract.AuthIdModel;

/** The auth requests' model, passed to their observers and not read by them. */
public class AuthModel implements AuthIdModel {
}
