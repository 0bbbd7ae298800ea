package hashing

/** The digest a record's hash is made with. */
enum class HashAlgorithm {
    SHA256
}
