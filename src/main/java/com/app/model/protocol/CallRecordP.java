/*
 * Paged server answer carrying only the inherited paging and common fields.
 */
package com.app.model.protocol;

public class CallRecordP extends BaseListProtocol {

}
