package base.data.entity;

/**
 * An entry of a room's item list. The screen only declares a list of them; no member is read.
 */
public class ItemEntity {
}
