/*
 * Combines search behaviour with OnItemClickListener and adds no members of its own.
 */
package app.adapter4

interface SearchDelegate : OnItemClickListener
