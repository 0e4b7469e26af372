package net.melrelia.android.models.products;

/**
 * The store's collections.json. Only its arrival is used, to tell that an address is a store.
 */
public class CollectionList {
}
