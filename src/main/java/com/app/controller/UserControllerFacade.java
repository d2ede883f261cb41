package com.app.controller;

/**
 * Access to the user-side API service (same service as ControllerFacade.getFansController()).
 */
public class UserControllerFacade extends ControllerFacade {
}
