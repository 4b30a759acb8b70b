package com.ralvolix.pm.web;

public class WebActivityWithBridge {}
