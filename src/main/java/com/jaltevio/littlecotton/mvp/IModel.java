/*
 * Empty marker interface for model types; it declares no members.
 */
package com.jaltevio.littlecotton.mvp;

public interface IModel {
}
