package de.vellezo.xxx.app.data.model

/**
 * Only named in AufgabenApi, whose favourite endpoints carry no id in their paths.
 */
class Favorit
