package de.vellezo.xxx.app.data.model

/**
 * Only handed on to SessionApi.addMitspieler, whose path names no id of its own.
 */
class Mitspieler
