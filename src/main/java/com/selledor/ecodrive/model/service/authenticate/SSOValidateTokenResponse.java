/*
 * Serves as the result type for token validation; it has no fields, so no response values are
 * kept.
 */
package com.selledor.ecodrive.model.service.authenticate;

public class SSOValidateTokenResponse
{
}
