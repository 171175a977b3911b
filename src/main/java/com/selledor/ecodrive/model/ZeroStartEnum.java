/*
 * Empty marker interface; each enum implementing it here maps ordinals to labels.
 */
package com.selledor.ecodrive.model;

public interface ZeroStartEnum {

}
