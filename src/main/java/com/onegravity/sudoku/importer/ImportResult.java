/*
 * Holds an import report: a completion flag and a list of Folder entries, each with a name, a
 * puzzle count and game ids. The builder collects names, counts and game id lists in three
 * parallel lists matched by index, and build() zips them into Folder objects.
 */
package com.onegravity.sudoku.importer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImportResult implements Serializable {

	private static final long serialVersionUID = -9079995895441521474L;

	public ImportResult(boolean isComplete, List folders) {
		this.complete = isComplete;
		this.folders = folders;
	}

	private boolean complete = false;

	/**
	 * Type:<br>
	 * <code>
	 * List&lt;{@link Folder}&gt;
	 * </code>
	 */
	private List folders;

	/**
	 * Returns true if the data import finished successfully, false other wise.
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Returns the folder structure of the import data.
	 * 
	 * The type of the list is:<br>
	 * <code>List&lt;{@link Folder}&gt;</code>
	 */
	public List getFolders() {
		return folders;
	}

	public static final class ImportResultBuilder {

		private boolean complete = false;
		private List folderNames;
		private List folderCounts;
		private List folderGameIds;

		public ImportResultBuilder() {
			folderNames = new ArrayList();
			folderCounts = new ArrayList();
			folderGameIds = new ArrayList();
		}

		public ImportResultBuilder markComplete() {
			complete = true;
			return this;
		}

		public ImportResultBuilder addGameId(long gameId) {
			// Each call adds a one-element list, so the i-th call supplies the game ids of the
			// i-th folder in build().
			folderGameIds.add(Collections.singletonList(gameId));
			return this;
		}

		public ImportResultBuilder addFolderName(String folderName) {
			this.folderNames.add(folderName);
			// Fills in a 0 count for the previous folder when it got none, keeping counts aligned
			// by index; e.g. names [A], counts [] and then adding B gives counts [0].
			if (folderCounts.size() < folderNames.size() - 1) {
				addFolderCount(0);
			}
			return this;
		}

		public ImportResultBuilder addFolderCount(int count) {
			folderCounts.add(count);
			return this;
		}

		public ImportResult build() {
			List folders = new ArrayList();

			int folderNameCount = this.folderNames.size();
			// Pads a missing count for the last name, e.g. names [A, B] and counts [3] become
			// counts [3, 0]; this changes the builder's own list, so a later build() sees the
			// padded list.
			if (this.folderCounts.size() < this.folderNames.size()) {
				addFolderCount(0);
			}

			// When counts still outnumber or lag behind names, no folders are built and the list
			// stays empty.
			if (folderNameCount == this.folderCounts.size()) {
				for (int i = 0; i < this.folderNames.size(); i++) {
					// Folders beyond the number of addGameId calls get an empty id list.
					List folderGameIds = i < this.folderGameIds.size() ? (List) this.folderGameIds.get(i) : Collections
							.emptyList();
					Folder folder = new Folder((String) this.folderNames.get(i),
							(Integer) this.folderCounts.get(i), folderGameIds);
					folders.add(folder);
				}
			}

			return new ImportResult(complete, folders);
		}
	}

	public static final class Folder implements Serializable {

		private static final long serialVersionUID = -8761433749242761364L;

		private String name;
		private int count;
		private List gameIds;

		private Folder(String name, int count, List gameIds) {
			this.name = name;
			this.count = count;
			this.gameIds = gameIds;
		}

		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}

		public List getGameIds() {
			return gameIds;
		}

	}

}
