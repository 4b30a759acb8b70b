package com.ralvolix.pm.modle_chat.bean;

/**
 * One voice recording row of RecorderAdapter. The adapter shows no value of it yet, so it holds
 * none.
 */
public class Recorder {
}
